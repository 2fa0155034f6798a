/*
 * Worker thread that makes one checkMessages call on the given service.
 */
package io.topstory.news.message;

class CheckThread extends Thread {
    final C2DMService service;

    CheckThread(C2DMService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.checkMessages();
    }
}
