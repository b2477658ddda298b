package app.event;

/**
 * Runs a credential sign-in through the AuthOperation base. The constructor turns the credential
 * into a SignInRequest, createApiCall wraps a SignInWithCredentialCall bound to this operation,
 * and handleResult builds the signed-in user from the account info, passes it with the token
 * response to the callback, then completes the result sink.
 */
public final class SignInWithCredentialOperation extends AuthOperation<Object, AuthListener> {
    public final SignInRequest request;

    @Override
    public final void handleResult() {
        SignedInUser user = SignedInUsers.create(super.app, accountInfo);
        callback.onUserUpdated(tokenResponse, user);
        SignInResult result = new SignInResult(user);
        // resultSet is raised before the sink completes, so the result counts as set once anything
        // waiting on the sink sees it.
        resultSet = true;
        resultSink.complete(result, null);
    }

    @Override
    public final ApiCall<AuthServiceClient, Object> createApiCall() {
        ApiCall.Builder builder = ApiCall.newBuilder();
        builder.runner = new SignInWithCredentialCall(this);
        return builder.build();
    }

    @Override
    public final String getName() {
        return "signInWithCredential";
    }

    public SignInWithCredentialOperation(CredentialData credential, String value) {
        super(2);
        // A null credential fails here with that message, before any request is built.
        ParcelUtil.checkNotNull(credential, "credential cannot be null");
        AssertionRequest assertion = RequestFactory.fromCredential(credential, value);
        this.request = new SignInRequest(assertion);
    }
}
