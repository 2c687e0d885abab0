/*
 * Lazily created singleton that wraps broadcast UDP sends in RxJava Observables. send hands the
 * bytes to ClientUDP on the io scheduler, aimed at the broadcast address and port 10008. sendPing
 * and sendFPing chain that send into the RxBus stream of the matching reply type. Subscribers
 * therefore get replies from the bus only after the send step has emitted.
 */
package com.talririo.smartcall.engine;

import com.talririo.smartcall.entity.RxBus;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class RxUdp {

    public static final String INETADDRESS = "255.255.255.255";
    private static final int PORT = 10008;
    private static final int BINDADDR = 10009;

    private DatagramSocket socket;
    private InetAddress address;



    private static RxUdp instansd;

    /**
     * Resolves the broadcast address. If that lookup throws, it falls back to the local host
     * address. If that also fails, address stays null.
     */
    private RxUdp() {
        try {
            address = InetAddress.getByName(INETADDRESS);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                address = InetAddress.getLocalHost();
            } catch (UnknownHostException e1) {
            }
        }
    }

    public synchronized static RxUdp get() {
        if (instansd == null) {
            instansd = new RxUdp();
        }
        return instansd;
    }

    /**
     * Nothing is sent until someone subscribes. The map step then runs on an io thread and emits
     * 1, which the flatMaps below ignore.
     */
    public Observable<Object> send(final byte[] data) {
        return Observable.just(data).subscribeOn(Schedulers.io()).
                map(new Function<byte[], Object>() {

                    @Override
                    public Integer apply(byte[] data) throws Exception {
                        ClientUDP.getInstance().send(data, address, PORT, 3);
                        return 1;
                    }
                });
    }

    public Observable<ClientUDP.JFG_PONG> sendPing(byte[] data) {
        // The reply stream is subscribed only once the send has emitted, so the result carries
        // every pong posted to the bus after that point.
        return send(data).flatMap(new Function<Object, ObservableSource<ClientUDP.JFG_PONG>>() {
            @Override
            public ObservableSource<ClientUDP.JFG_PONG> apply(Object o) throws Exception {
                return  RxBus.get().toObservable(ClientUDP.JFG_PONG.class);
            }
        });
    }

    public Observable<ClientUDP.JFG_F_PONG> sendFPing(byte[] data) {
        return send(data).flatMap(new Function<Object, ObservableSource<ClientUDP.JFG_F_PONG>>() {
            @Override
            public ObservableSource<ClientUDP.JFG_F_PONG> apply(Object o) throws Exception {
                return  RxBus.get().toObservable(ClientUDP.JFG_F_PONG.class);
            }
        });
    }


}
