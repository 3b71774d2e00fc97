/*
 * Sends execution and test reports as JSON to an HTTP reporting API through RestAssured, putting a
 * subscription key header on every request. Each export first reloads endpoint settings from the
 * given ConfigProperties into instance fields, validates the model, then sets the static
 * RestAssured.baseURI, which is shared by the whole JVM, and sends the request. Execution reports
 * are PUT to a path ending in the execution id. Single test reports are POSTed, and their payload
 * is appended to a timestamped local file when the status is not 200 or 201. Batch test reports
 * are split into chunks of the configured size and POSTed one chunk per request.
 */
package com.ch.service.impl;

import com.ch.config.ConfigProperties;
import com.ch.constants.Constants;
import com.ch.exception.PropertyNotFoundException;
import com.ch.model.BaseEntity;
import com.ch.model.ExecutionReport;
import com.ch.model.Report;
import com.ch.model.TestReport;
import com.ch.service.TestReportService;
import com.ch.validator.ExecutionReportValidator;
import com.ch.validator.TestReportModelValidator;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.restassured.RestAssured;
import io.restassured.response.Response;
import io.restassured.specification.RequestSpecification;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;

public class HttpReportService implements TestReportService {

    private static final Logger LOGGER = Logger.getLogger(HttpReportService.class.getName());

    /**
     * These settings are overwritten by loadProperties at the start of each export, so a call
     * always uses the config passed to it; before the first call they are null or 0.
     */
    private String CH_API_BASE_URL = null;
    private String TEST_REPORT_URI = null;
    private String EXECUTION_REPORT_URI = null;
    private String CH_SUBSCRIPTION_KEY = null;
    private int BATCH_SIZE;
    private String BATCH_REPORT_URI = null;
    /**
     * Fixed when the instance is created, so every failed payload from one instance is appended to
     * the same file.
     */
    private String erroredPayloadFileName = "errorPayload_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    /**
     * Header name under which the configured subscription key is sent.
     */
    private String SUBSCRIPTION_KEY = "ch-subscription-key";

    /**
     * Export Execution Report
     * 
     * @param baseEntity
     * @param config
     * @throws Exception
     */
    @Override
    public void exportExecutionReport(BaseEntity baseEntity, ConfigProperties config) throws Exception {
        // Load properties
        loadProperties(config);
        try {
            // Only this export checks the key; a value of only whitespace also fails here because
            // loadProperties trims it.
            if (StringUtils.isEmpty(CH_SUBSCRIPTION_KEY)) {
                throw new Exception("Subscription is mandatory");
            }
            // Any other BaseEntity type fails this cast, and the catch below rethrows it as a
            // plain Exception.
            ExecutionReport execution = (ExecutionReport) baseEntity;
            ExecutionReportValidator.validate(execution);

            // The URL is built as base URL, then the execution path, then a slash and the
            // execution id; setting the static field affects any other RestAssured use in the same
            // JVM.
            RestAssured.baseURI = CH_API_BASE_URL + EXECUTION_REPORT_URI + "/" + execution.getExecutionId();
            RequestSpecification request = RestAssured.given().header(SUBSCRIPTION_KEY, CH_SUBSCRIPTION_KEY)
                    .contentType("application/json");

            ObjectMapper mapper = new ObjectMapper();
            String req = mapper.writeValueAsString(execution);
            LOGGER.log(Level.INFO, req);

            request.body(req);
            // The status code is only logged, so a rejected update does not raise an error.
            Response response = request.put();
            LOGGER.info(String.valueOf(response.getStatusCode()));
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Error in HttpStoreService.exportExecutionInfo", e);
            // Callers receive only the message; the full stack trace survives only in the log
            // entry above.
            throw new Exception(e.getMessage());
        }

    }

    /**
     * Export Test Report
     * 
     * @param baseEntity
     * @param config
     * @throws Exception
     */
    @Override
    public void exportTestReport(BaseEntity baseEntity, ConfigProperties config) throws Exception {
        try {
            // Load properties
            loadProperties(config);
            TestReport testCase = (TestReport) baseEntity;
            List<TestReport> reportList = new ArrayList<>();
            // The single report is wrapped in a list because the validator takes a list.
            reportList.add(testCase);
            TestReportModelValidator.validate(reportList);

            RestAssured.baseURI = CH_API_BASE_URL + TEST_REPORT_URI;
            RequestSpecification request = RestAssured.given().header(SUBSCRIPTION_KEY, CH_SUBSCRIPTION_KEY)
                    .contentType("application/json");

            ObjectMapper mapper = new ObjectMapper();
            String req = mapper.writeValueAsString(testCase);
            LOGGER.log(Level.INFO, req);

            request.body(req);
            Response response = request.post();
            LOGGER.info("API response code::" + response.getStatusCode());
            // Any status other than 200 or 201 keeps the payload on disk instead of throwing, so
            // the test run continues.
            if (response.getStatusCode() != 200 && response.getStatusCode() != 201) {
                writeJsonToFile(req);
            }

        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Error in HttpStoreService.exportTestCaseInfo", e);
            throw new Exception(e.getMessage());
        }
    }

    /**
     * Write the request payload to a json file
     * 
     * @param request
     */
    private void writeJsonToFile(String request) {
        try {
            // The folder sits under the process working directory, and mkdir creates only this
            // last level.
            File fileDir = new File(System.getProperty("user.dir") + "/request");
            if (!fileDir.exists()) {
                fileDir.mkdir();
            }
            // The true flag opens the file in append mode, so each failed payload adds one line.
            try (FileWriter file = new FileWriter(new File(fileDir, erroredPayloadFileName), true)) {
                file.write(request + "\n");
            }
        } catch (Exception ex) {
            // Write errors are logged and swallowed so that a disk problem cannot fail the export.
            LOGGER.log(Level.SEVERE, "Error in HttpStoreService.writeJsonToFile", ex);
        }
    }

    /**
     * export batch execution report
     * 
     * @param report
     * @param config
     * @throws Exception 
     */
    @Override
    public void exportBatchExecutionReport(Report report, ConfigProperties config) throws Exception {
        try {
            // Load properties
            loadProperties(config);
            // Sends the same PUT as exportExecutionReport, but the execution comes from the Report
            // and the subscription key is not checked.
            ExecutionReport execution = report.getExecutionReport();
            ExecutionReportValidator.validate(execution);

            RestAssured.baseURI = CH_API_BASE_URL + EXECUTION_REPORT_URI + "/" + execution.getExecutionId();
            RequestSpecification request = RestAssured.given().header(SUBSCRIPTION_KEY, CH_SUBSCRIPTION_KEY)
                    .contentType("application/json");

            ObjectMapper mapper = new ObjectMapper();
            String req = mapper.writeValueAsString(execution);
            LOGGER.log(Level.INFO, req);

            request.body(req);
            Response response = request.put();
            LOGGER.info(String.valueOf(response.getStatusCode()));
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Error in HttpStoreService.exportBatchExecutionReport", e);
            throw new Exception(e.getMessage());
        }

    }

    /**
     * exportBatchTestReport
     * 
     * @param report
     * @param config
     * @throws Exception
     */
    @Override
    public void exportBatchTestReport(Report report, ConfigProperties config) throws Exception {
        try {

            // Load properties
            loadProperties(config);
            List<TestReport> reportList = report.getTestReports();
            TestReportModelValidator.validate(reportList);

            RestAssured.baseURI = CH_API_BASE_URL + BATCH_REPORT_URI;
            // One request specification is reused for every batch; only its body is replaced on
            // each loop pass.
            RequestSpecification request = RestAssured.given().header(SUBSCRIPTION_KEY, CH_SUBSCRIPTION_KEY)
                    .contentType("application/json");

            // An empty report list produces no batches, so no request is sent.
            List<List<TestReport>> batchList = batchRequestList(reportList, BATCH_SIZE);
            for (int i = 0; i < batchList.size(); i++) {
                Map<String, List<TestReport>> reqMap = new HashMap<>();
                // Each chunk is sent as a JSON object of the form {"data":[...]}.
                reqMap.put("data", batchList.get(i));
                ObjectMapper mapper = new ObjectMapper();
                String req = mapper.writeValueAsString(reqMap);
                LOGGER.log(Level.INFO, req);
                request.body(req);
                // Statuses are only logged, and a failed chunk is not written to the error file.
                Response response = request.post();
                LOGGER.info("API response code::" + response.getStatusCode());
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Error in HttpStoreService.exportBatchTestReport", e);
            throw new Exception(e.getMessage());
        }

    }

    /**
     * Create a list of lists based on the configured batch size
     * 
     * @param batchRequest
     * @param batchSize
     * @return batch list of list
     */
    private List<List<TestReport>> batchRequestList(List<TestReport> batchRequest, int batchSize) {
        // With 7 reports and a batch size of 3, the loop adds [0,3) and [3,6), leaving remaining
        // at 1, and the tail adds [6,7). With 6 reports, the loop stops at end 6 and the tail adds
        // [3,6). The chunks are subList views of the caller's list.
        List<List<TestReport>> batchList = new ArrayList<>();
        int remaining = batchRequest.size();
        int index = 0;
        for (int end = batchSize; end < batchRequest.size(); end = end + batchSize) {
            batchList.add(batchRequest.subList(index, end));
            remaining -= batchSize;
            index = index + batchSize;
        }
        // This adds the final chunk, which is partial or exactly full, and is skipped only when
        // the list was empty.
        if (remaining > 0) {
            batchList.add(batchRequest.subList(index, index + remaining));
        }
        LOGGER.info("batch List: " + batchList);
        return batchList;
    }

    /**
     * Load properties from the configuration
     */
    private void loadProperties(ConfigProperties config) throws PropertyNotFoundException {
        // Every value is trimmed, so stray whitespace in the configuration does not enter URLs or
        // headers.
        CH_API_BASE_URL = config.getProperty(Constants.CH_API_BASE_URL).trim();
        TEST_REPORT_URI = config.getProperty(Constants.CH_TEST_REPORT_API_URI).trim();
        EXECUTION_REPORT_URI = config.getProperty(Constants.CH_EXECUTION_REPORT_API_URI).trim();
        CH_SUBSCRIPTION_KEY = config.getProperty(Constants.CH_SUBSCRIPTION_KEY).trim();
        // A value that is not an integer makes parseInt throw NumberFormatException, which the
        // export's catch rethrows.
        BATCH_SIZE = Integer.parseInt(config.getProperty(Constants.BATCH_SIZE).trim());
        BATCH_REPORT_URI = config.getProperty(Constants.CH_BATCH_TEST_REPORT_API_URI).trim();
    }

}
