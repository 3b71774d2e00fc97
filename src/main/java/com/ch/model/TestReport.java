/*
 * Per-test record: a test name and status, tied to its run through the inherited execution
 * identifier.
 */
package com.ch.model;

public class TestReport extends BaseEntity {

    private String testName;
    private String status;

    public String getTestName() {
        return testName;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
