// Stands in for the AWS SDK's AmazonS3Client (com.amazonaws:aws-android-sdk-s3): builds an object's URL from bucket,
// region, key and expiry (seconds since the epoch in "Expires", as a presigned URL carries it); with no credentials
// it carries no signature.
package com.amazonaws.services.s3;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Region;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

public class AmazonS3Client implements AmazonS3 {
    private Region region;

    public AmazonS3Client(CognitoCachingCredentialsProvider credentialsProvider) {
    }

    public void setRegion(Region region) {
        this.region = region;
    }

    @Override
    public URL generatePresignedUrl(String bucketName, String key, Date expiration) {
        String host = bucketName + (region == null ? ".s3.amazonaws.com" : ".s3." + region.getName() + ".amazonaws.com");
        try {
            // The key is put into the path as given, while the SDK percent-encodes it.
            return new URL("https://" + host + "/" + key + "?Expires=" + expiration.getTime() / 1000);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
