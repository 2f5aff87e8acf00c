// Stands in for the AWS SDK's AmazonDynamoDBClient (com.amazonaws:aws-android-sdk-ddb): the client a DynamoDBMapper
// works through. The tables are kept in this process (see DynamoDBMapper), whatever the region.
package com.amazonaws.services.dynamodbv2;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Region;

public class AmazonDynamoDBClient {
    public AmazonDynamoDBClient(CognitoCachingCredentialsProvider credentialsProvider) {
    }

    public void setRegion(Region region) {
    }
}
