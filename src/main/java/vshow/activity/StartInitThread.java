package vshow.activity;

import vshow.global.MyApplication;

final class StartInitThread extends Thread {

    private Start start;

    StartInitThread(Start start) {
        this.start = start;
    }

    @Override
    public final void run() {
        start.locationClient = ((MyApplication) start.getApplication()).locationClient;
        ((MyApplication) start.getApplication()).handler = start.handler;
        Start.initLocation(start);
        // Location starts last, after the handler is registered and initLocation has run.
        start.locationClient.startLocation();
    }
}
