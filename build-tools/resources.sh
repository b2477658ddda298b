#!/bin/bash
# Unpacks the AAR dependencies (copied to target/aar by maven-dependency-plugin), puts their classes
# into target/classes, and runs aapt: one R for the app's packages and every AAR's package, and
# target/resources.ap_ with the test config that Robolectric reads.
set -e
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
OUT=${R_OUT:-$T/generated-sources/r}
rm -rf "$OUT"
mkdir -p $T/aar-x $T/classes "$OUT" $T/test-classes/com/android/tools
resdirs=()
pkgs=()
for aar in $T/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar-x/$name
  if [ ! -f "$dir/AndroidManifest.xml" ] || [ "$aar" -nt "$dir/AndroidManifest.xml" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d $T/classes -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; fi
    done
    # aapt 1 reads ids declared as <item type="id">, not the newer <id> tag
    find "$dir" -path '*/res/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then resdirs+=(-S "$dir/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
extra=$(printf '%s:' "${pkgs[@]}")com.jaldevan.android.vlcplayer:com.evrevan.player
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" \
  -I $FRAMEWORK -J "$OUT" --extra-packages "$extra" \
  -F ${AP_OUT:-$T/resources.ap_}
if [ -z "$R_OUT" ]; then
  cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.evrevan.player.rebrands
PROPS
fi
