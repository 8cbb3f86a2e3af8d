package com.fenrivel.base.ads

/**
 * Holds the action parsed from a bridge request.
 */
class ActionHolder {

    /**
     * Stays null when the request names no known action or its arguments cannot be parsed.
     */
    var action: EAdsBridgeAction? = null
}
