/*
 * Stand-in part: the bus calls of the school server's replacement (see SchoolServer): getBus and
 * getBusCurrentLocation (Fragment_BusRoutes). The positions are the ones the buses' trackers reported
 * today ("busPositions"); a row changed in the data shows at the app's next poll.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.SchoolData.str;
import static stubserver.SchoolServer.row;

final class BusCalls implements SchoolServer.Calls {

    @Override
    public void register(SchoolServer s) {
        SchoolData d = s.data();

        // Fragment_BusRoutes: userId only (no password is sent). The buses of that management account's
        // organisation and the seconds between position polls: {"bus":[{fld_bus_id, fld_bus_no}], "refreshTime"}.
        // Anyone else gets no bus ("bus" is never null: the app adds it to its list as it comes).
        s.on("getBus", f -> {
            JsonObject account = d.byId("managementUsers", f.str("userId"));
            String orgId = str(d.byId("staff", str(account, "staffId")), "orgId");
            List<Map<String, Object>> buses = new ArrayList<>();
            for (JsonObject b : d.where("buses", "orgId", orgId)) {
                buses.add(row("fld_bus_id", str(b, "id"), "fld_bus_no", str(b, "number")));
            }
            JsonObject tracking = d.first("busTracking", "orgId", orgId);
            int refresh = tracking == null ? 0 : tracking.get("refreshSeconds").getAsInt();
            return row("bus", buses, "refreshTime", refresh);
        });

        // Fragment_BusRoutes: busId. The bus's positions reported today, oldest first (the app moves the
        // camera to the last): [{fld_latitude, fld_longitude, fld_bus_no, fld_is_arriving 1|0}]; [] for none.
        s.on("getBusCurrentLocation", f -> {
            JsonObject bus = d.byId("buses", f.str("busId"));
            List<JsonObject> positions = d.where("busPositions", "busId", str(bus, "id"));
            positions.sort((a, b) -> str(a, "time").compareTo(str(b, "time")));
            List<Map<String, Object>> out = new ArrayList<>();
            for (JsonObject p : positions) {
                out.add(row("fld_latitude", p.get("latitude").getAsDouble(), "fld_longitude", p.get("longitude").getAsDouble(),
                        "fld_bus_no", str(bus, "number"), "fld_is_arriving", "arriving".equals(str(p, "kind")) ? 1 : 0));
            }
            return out;
        });
    }
}
