package com.fenrivel.base.store

/**
 * A purchase to validate: the JSON form with the base64 purchase data and signature, and the
 * account that bought it.
 */
data class PurchaseValidationRequest(val receipt: String, val accountId: String)
