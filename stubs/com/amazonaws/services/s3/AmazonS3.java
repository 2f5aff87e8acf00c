// Stands in for the AWS SDK's AmazonS3 interface (com.amazonaws:aws-android-sdk-s3).
package com.amazonaws.services.s3;

import java.net.URL;
import java.util.Date;

public interface AmazonS3 {
    URL generatePresignedUrl(String bucketName, String key, Date expiration);
}
