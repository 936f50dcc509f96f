package com.zenvatec.qinaotong.runtimepermission;

/**
 * Represents the possible results of a permission check.
 */
enum Permissions {
    /**
     * Three outcomes. NOT_FOUND is kept apart from DENIED so callers can tell "no result" from a
     * refusal.
     */
    GRANTED,
    DENIED,
    NOT_FOUND
}
