/*
 * Checks test reports before sending: a null or empty list fails, as does any entry whose
 * executionId, testName or status is null or empty. The first failure throws with a message naming
 * the field.
 */
package com.ch.validator;

import com.ch.model.TestReport;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class TestReportModelValidator {

    /**
     * Validate the mandatory fields of each test report
     * 
     * @param testReports
     * @throws Exception
     */
    public static void validate(List<TestReport> testReports) throws Exception {
        if (testReports == null || testReports.isEmpty()) {
            throw new Exception("Test reports are mandatory");
        }
        // Fields are checked in this order, so an entry lacking both name and status reports only
        // testName.
        for (TestReport testReport : testReports) {
            if (StringUtils.isEmpty(testReport.getExecutionId())) {
                throw new Exception("executionId is mandatory");
            }
            if (StringUtils.isEmpty(testReport.getTestName())) {
                throw new Exception("testName is mandatory");
            }
            if (StringUtils.isEmpty(testReport.getStatus())) {
                throw new Exception("status is mandatory");
            }
        }
    }
}
