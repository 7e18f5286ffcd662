/*
 * Shared contract for the select views: a selection flag plus any value a caller attaches.
 */
package com.erp.ccb.view.select

interface ISelectView {
    var isSelect: Boolean

    var any: Any?
}
