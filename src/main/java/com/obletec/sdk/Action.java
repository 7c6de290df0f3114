package com.obletec.sdk;

/**
 * The requests of the SDK, one per presenter.
 */
public enum Action {
    access_token, getContentInfo, getChapterList, getChapterInfo, downloadContent, downloadContentAck, LOGOUT
}
