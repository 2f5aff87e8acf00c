// Stands in for the AWS SDK's @DynamoDBHashKey (com.amazonaws:aws-android-sdk-ddb-mapper): marks the getter of the
// attribute a model is stored and loaded by.
package com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface DynamoDBHashKey {
}
