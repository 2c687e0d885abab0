/*
 * Lazily created singleton for UDP traffic. send queues a message together with its target address
 * and submits a task to a small thread pool. getSocket creates a multicast socket bound to port
 * 10009 on demand and recreates it once closed. The instance registers with NetworkMonitor for
 * network and Wi-Fi state changes.
 */
package com.talririo.smartcall.engine;

import com.talririo.publicApi.DswLog;
import com.talririo.smartcall.utils.NetworkMonitor;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class UdpConnector implements NetworkMonitor.NetworkStateChangedListener1 {
    /**
     * volatile so that the double-checked getInstance publishes a fully constructed instance to
     * other threads.
     */
    private static volatile UdpConnector instance;
    private volatile MulticastSocket mSocket;
    private volatile InetSocketAddress mBindAddress;
    private ConcurrentLinkedQueue<UdpMessage> queue = new ConcurrentLinkedQueue<>();
    /**
     * Names pool threads with an increasing counter shared by every pool that uses this static
     * factory.
     */
    private static ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger integer = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "myThreadPool thread:" + integer.getAndIncrement());
        }
    };
    /**
     * Static bounded queue of 100 tasks. The pool grows beyond 2 threads, up to 5, only after this
     * queue is full, and any task beyond that is rejected.
     */
    private static BlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<>(100);
    /**
     * Rejected tasks are logged and dropped instead of throwing. Idle threads above the core of 2
     * exit after 10 seconds.
     */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(2, 5, 10 * 1000L, TimeUnit.MILLISECONDS, workQueue, threadFactory, ((r, executor) -> DswLog.e("ThreadPoolExecutor reject for runnable:" + r + ",pool size:" + workQueue.size())));

    private UdpConnector() {
        NetworkMonitor.getInstance().addNetworkStateListener(this);

    }

    public static UdpConnector getInstance() {
        if (instance == null) {
            synchronized (UdpConnector.class) {
                if (instance == null) {
                    instance = new UdpConnector();
                }
            }
        }
        return instance;
    }

    public void send(byte[] message, String ip, int port) {
        queue.add(new UdpMessage(message, ip, port));
        executor.submit(() -> {

        });

    }

    public byte[] receive() {
        return null;
    }

    /**
     * Double-checked creation that rebuilds the socket when it was never made or has been closed.
     * On IOException mSocket keeps its old value, so the result may be null or closed.
     */
    private MulticastSocket getSocket() {
        if (mSocket == null || mSocket.isClosed()) {
            synchronized (UdpConnector.class) {
                if (mSocket == null || mSocket.isClosed()) {
                    try {
                        mBindAddress = new InetSocketAddress("", 10009);
                        mSocket = new MulticastSocket(mBindAddress);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return mSocket;
    }

    private void sendMessageQueue() {

    }


    @Override
    public void onNetworkStateChanged(boolean isConnected, int type, boolean isWifi) {

    }

    @Override
    public void onWiFiStateChanged(boolean isWiFi) {

    }

    /**
     * One outgoing datagram's payload and destination.
     */
    private static class UdpMessage {
        public byte[] bytes;
        public String ip;
        public int port;

        UdpMessage(byte[] message, String ip, int port) {
            bytes = message;
            this.ip = ip;
            this.port = port;
        }
    }

    private static class UdpReceiver {

    }

}
