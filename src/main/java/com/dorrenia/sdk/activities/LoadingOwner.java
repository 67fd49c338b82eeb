package com.dorrenia.sdk.activities;

/**
 * The screen whose web page a LoadingWebViewClient reveals once it has loaded.
 */
interface LoadingOwner {
}
