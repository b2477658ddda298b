#!/bin/bash
# Test-time keys, made once per build folder with keytool:
#  target/stub-server.jks  the config stub server's self-signed TLS certificate (firestore.googleapis.com, www.youtube.com, 127.0.0.1)
#  target/stub-trust.jks   a trust store holding only that certificate (javax.net.ssl.trustStore of tests and the launcher)
#  target/debug.keystore   a debug signing certificate that the host gives the app, as a device would
set -e
cd "$(dirname "$0")/../target"
if ! grep -qs www.youtube.com stub-server.jks; then
  rm -f stub-server.jks
  keytool -genkeypair -keystore stub-server.jks -storepass changeit -keypass changeit -alias server \
    -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=firestore.googleapis.com" \
    -ext "SAN=dns:firestore.googleapis.com,dns:www.youtube.com,ip:127.0.0.1" -storetype JKS >/dev/null 2>&1
  keytool -exportcert -keystore stub-server.jks -storepass changeit -alias server -file stub-server.crt >/dev/null 2>&1
  rm -f stub-trust.jks
  keytool -importcert -noprompt -keystore stub-trust.jks -storepass changeit -alias server -file stub-server.crt -storetype JKS >/dev/null 2>&1
fi
if [ ! -f debug.keystore ]; then
  keytool -genkeypair -keystore debug.keystore -storepass android -keypass android -alias androiddebugkey \
    -keyalg RSA -keysize 2048 -validity 10000 -dname "CN=Android Debug,O=Android,C=US" -storetype JKS >/dev/null 2>&1
  keytool -exportcert -keystore debug.keystore -storepass android -alias androiddebugkey -file debug.crt >/dev/null 2>&1
fi
