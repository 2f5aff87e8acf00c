// Stands in for AWS Cognito's CognitoCachingCredentialsProvider (com.amazonaws:aws-android-sdk-core), the sign-in
// service: it signs nobody in and hands out no credentials.
package com.amazonaws.auth;

import android.content.Context;

import com.amazonaws.regions.Regions;

public class CognitoCachingCredentialsProvider {
    /**
     * Ignores every argument, whereas the SDK's provider uses the pool id and region to get
     * credentials.
     */
    public CognitoCachingCredentialsProvider(Context context, String identityPoolId, Regions region) {
    }
}
