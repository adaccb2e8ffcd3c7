/*
 * Stand-in for the worker's side (the maintenance worker's app) for tries and tests: take an
 * order, move along the way to it, arrive, quote repair items, finish. Each step changes the
 * order in ServerState; taking and moving push the socket notices 10003 (order taken) and 80004
 * (worker location) to the order's owner through the DispatchServer.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.math.BigDecimal;

public class WorkerControl {

    public static final String USAGE = "worker commands: take <orderNo> [name tel lbsX lbsY] | "
            + "move <orderNo> <lbsX> <lbsY> | walk <orderNo> <steps> <millis> | arrive <orderNo> | "
            + "quote <orderNo> <item> <price> [<item> <price> ...] | finish <orderNo>";

    private final ServerState state;
    private final DispatchServer dispatch;

    public WorkerControl(ServerState state, DispatchServer dispatch) {
        this.state = state;
        this.dispatch = dispatch;
    }

    /** Takes a paid order that waits for a worker; the worker starts at (lbsX, lbsY). */
    public void take(String orderNo, String name, String tel, double lbsX, double lbsY) {
        ServerState.Order o;
        synchronized (state) {
            o = order(orderNo, ServerState.WAITING);
            o.orderStatus = ServerState.TAKEN;
            o.maintainName = name;
            o.maintainTel = tel;
            o.maintainLbsX = String.valueOf(lbsX);
            o.maintainLbsY = String.valueOf(lbsY);
            o.notiMaintainNum++;
        }
        dispatch.noticeOrder(o.userUuid, notice(o).toString());
        dispatch.noticeLocation(o.userUuid, notice(o).toString());
    }

    /** The worker of a taken order is now at (lbsX, lbsY). */
    public void moveTo(String orderNo, double lbsX, double lbsY) {
        ServerState.Order o;
        synchronized (state) {
            o = order(orderNo, ServerState.TAKEN);
            o.maintainLbsX = String.valueOf(lbsX);
            o.maintainLbsY = String.valueOf(lbsY);
        }
        dispatch.noticeLocation(o.userUuid, notice(o).toString());
    }

    /** Walks from the worker's place to the order's place in equal steps, one notice a step. */
    public void walk(String orderNo, int steps, long stepMillis) throws InterruptedException {
        ServerState.Order o = state.order(orderNo);
        double x0 = Double.parseDouble(o.maintainLbsX), y0 = Double.parseDouble(o.maintainLbsY);
        double x1 = Double.parseDouble(o.orderLbsX), y1 = Double.parseDouble(o.orderLbsY);
        for (int i = 1; i <= steps; i++) {
            Thread.sleep(stepMillis);
            moveTo(orderNo, x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps);
        }
    }

    /** At the place: a rescue starts (5), a repair waits for the quote (6), maintenance goes on (4). */
    public void arrive(String orderNo) {
        synchronized (state) {
            ServerState.Order o = order(orderNo, ServerState.TAKEN);
            if ("1".equals(o.orderType)) {
                o.orderStatus = ServerState.RESCUING;
            } else if ("2".equals(o.orderType)) {
                o.orderStatus = ServerState.REPAIRING;
            }
        }
    }

    /** Quotes the repair items, each {content, price}; the owner then pays their total. */
    public void quote(String orderNo, String[]... items) {
        synchronized (state) {
            ServerState.Order o = order(orderNo, ServerState.REPAIRING);
            BigDecimal total = BigDecimal.ZERO;
            o.maintainItems.clear();
            for (String[] item : items) {
                total = total.add(new BigDecimal(item[1]));
                o.maintainItems.add(new String[]{item[0], item[1]});
            }
            o.maintainTotalNum = total.toPlainString();
            o.orderStatus = ServerState.QUOTED;
        }
    }

    /** The worker's work is done: a rescue, a maintenance or a paid repair is finished (9). */
    public void finish(String orderNo) {
        synchronized (state) {
            ServerState.Order o = state.order(orderNo);
            if (o == null) throw new IllegalArgumentException("no order " + orderNo);
            if (!ServerState.RESCUING.equals(o.orderStatus) && !ServerState.PAID.equals(o.orderStatus)
                    && !("3".equals(o.orderType) && ServerState.TAKEN.equals(o.orderStatus))) {
                throw new IllegalStateException("order " + orderNo + " is " + o.orderStatus + ", nothing to finish");
            }
            o.orderStatus = ServerState.FINISHED;
        }
    }

    /** One console line (see USAGE); answers what happened. */
    public String command(String line) {
        String[] a = line.trim().split("\\s+");
        try {
            switch (a[0]) {
                case "take":
                    if (a.length >= 6) {
                        take(a[1], a[2], a[3], Double.parseDouble(a[4]), Double.parseDouble(a[5]));
                    } else {
                        ServerState.Order o = state.order(a[1]);
                        take(a[1], "王师傅", "13900000000", Double.parseDouble(o.orderLbsX) + 0.01, Double.parseDouble(o.orderLbsY) + 0.01);
                    }
                    break;
                case "move":
                    moveTo(a[1], Double.parseDouble(a[2]), Double.parseDouble(a[3]));
                    break;
                case "walk":
                    walk(a[1], Integer.parseInt(a[2]), Long.parseLong(a[3]));
                    break;
                case "arrive":
                    arrive(a[1]);
                    break;
                case "quote":
                    String[][] items = new String[(a.length - 2) / 2][];
                    for (int i = 0; i < items.length; i++) items[i] = new String[]{a[2 + 2 * i], a[3 + 2 * i]};
                    quote(a[1], items);
                    break;
                case "finish":
                    finish(a[1]);
                    break;
                default:
                    return USAGE;
            }
        } catch (ArrayIndexOutOfBoundsException | InterruptedException e) {
            return USAGE;
        }
        return a[1] + " is now " + state.order(a[1]).orderStatus;
    }

    private ServerState.Order order(String orderNo, String status) {
        ServerState.Order o = state.order(orderNo);
        if (o == null) throw new IllegalArgumentException("no order " + orderNo);
        if (!status.equals(o.orderStatus)) throw new IllegalStateException("order " + orderNo + " is " + o.orderStatus + ", not " + status);
        return o;
    }

    /** The notice body: the order and where its worker is. */
    private JsonObject notice(ServerState.Order o) {
        JsonObject n = new JsonObject();
        synchronized (state) {
            n.addProperty("orderNo", o.orderNo);
            n.addProperty("orderStatus", o.orderStatus);
            n.addProperty("maintainName", o.maintainName);
            n.addProperty("mobile", o.maintainTel);
            n.addProperty("lbsX", Double.parseDouble(o.maintainLbsX));
            n.addProperty("lbsY", Double.parseDouble(o.maintainLbsY));
        }
        return n;
    }
}
