/*
 * Turns an authentication callback into a token result. On success, the response's access and
 * refresh tokens, an expiry read from the access token and the fixed type "Bearer" go to
 * AuthManager.onTokenReceived along with the caller's TokenCallback. On failure, the message
 * becomes a Status passed to that callback's onError.
 */
package app.event;

import com.google.android.gms.common.api.Status;

public final class AuthResultHandler implements AuthResultListener {
    public final AuthManager authManager;
    public final TokenCallback callback;

    @Override
    public final void onSuccess(Object obj) {
        TokenResponse response = (TokenResponse) obj;
        long expiresInSeconds = ParcelUtil.getExpiresIn(response.accessToken);
        AuthManager.onTokenReceived(this.authManager, new TokenInfo(response.refreshToken, response.accessToken, Long.valueOf(expiresInSeconds), "Bearer"), null, Boolean.FALSE, this.callback, this);
    }

   public AuthResultHandler(AuthManager authManager, TokenCallback tokenCallback) {
        this.authManager = authManager;
        this.callback = tokenCallback;
    }

    @Override
    public final void onFailure(String message) {
        Status status = StatusUtil.toStatus(message);
        this.callback.onError(status);
    }
}
