package com.ch.validator;

import com.ch.model.ExecutionReport;

import org.apache.commons.lang3.StringUtils;

public class ExecutionReportValidator {

    /**
     * Validate the mandatory fields of an execution report
     * 
     * @param executionReport
     * @throws Exception
     */
    public static void validate(ExecutionReport executionReport) throws Exception {
        // isEmpty rejects null and "" alike but lets whitespace through; the first missing field
        // is the one reported, and a null report throws NullPointerException.
        if (StringUtils.isEmpty(executionReport.getExecutionId())) {
            throw new Exception("executionId is mandatory");
        }
        if (StringUtils.isEmpty(executionReport.getStatus())) {
            throw new Exception("status is mandatory");
        }
    }
}
