package com.welbetra.toefl_reading;

// The type of AppUtils.items; nothing here uses a member of it.
public class DownloadTask {
}
