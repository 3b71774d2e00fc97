/*
 * Groups one execution report with its test reports for batch export; the setters store
 * references, so later changes to either object are seen at export time.
 */
package com.ch.model;

import java.util.List;

public class Report {

    private ExecutionReport executionReport;
    private List<TestReport> testReports;

    public ExecutionReport getExecutionReport() {
        return executionReport;
    }

    public void setExecutionReport(ExecutionReport executionReport) {
        this.executionReport = executionReport;
    }

    public List<TestReport> getTestReports() {
        return testReports;
    }

    public void setTestReports(List<TestReport> testReports) {
        this.testReports = testReports;
    }
}
