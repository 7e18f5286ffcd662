/*
 * Intent extra keys that ImageActivity reads for its URL list and start index.
 */
package com.symetor.server.activity

const val BUNDLE_IA_IMAGE_URL_LIST = "imageUrls"

const val BUNDLE_IA_IMAGE_CURRENT_ITEM = "currentItem"
