package com.fenrivel.base.constants;

/**
 * The messages of the purchase log sent to the server; value() is the text sent.
 */
public enum ServerLogMessage {
    /**
     * Each value is the constant's name in lower case. value(), not name(), is the text sent.
     */
    STORE_PURCHASE_CANCELLED("store_purchase_cancelled"),
    STORE_PURCHASE_FAILED("store_purchase_failed"),
    STORE_PURCHASE_VALIDATION_FAILED("store_purchase_validation_failed"),
    STORE_PURCHASE_CONSUME_FAILED("store_purchase_consume_failed"),
    STORE_PURCHASE_IGNORED("store_purchase_ignored"),
    STORE_PURCHASE_TRANSACTION_COMPLETE("store_purchase_transaction_complete");

    private final String value;

    ServerLogMessage(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
