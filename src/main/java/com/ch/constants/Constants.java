/*
 * Holds the configuration key names that HttpReportService passes to ConfigProperties.getProperty
 * to look up the API base URL, endpoint paths, subscription key and batch size; each constant's
 * value equals its own name.
 */
package com.ch.constants;

public class Constants {

    public static final String SERVICE_CLASS = "SERVICE_CLASS";
    public static final String CH_API_BASE_URL = "CH_API_BASE_URL";
    public static final String CH_EXECUTION_REPORT_API_URI = "CH_EXECUTION_REPORT_API_URI";
    public static final String CH_TEST_REPORT_API_URI = "CH_TEST_REPORT_API_URI";
    public static final String CH_SUBSCRIPTION_KEY = "CH_SUBSCRIPTION_KEY";
    public static final String BATCH_SIZE = "BATCH_SIZE";
    public static final String CH_BATCH_TEST_REPORT_API_URI = "CH_BATCH_TEST_REPORT_API_URI";
}
