/*
 * Parcelable value tying a bus to instance, id and type numbers, so the four can be passed across
 * Android process boundaries. writeToParcel and the private Parcel constructor must use the same
 * field order: bus first, then instance, id and type. toString joins the bus enum name and the
 * three numbers with colons; for example CAN1 with 2, 7, 3 gives "CAN1:2:7:3".
 */
package se.zalredex.machinelibraries.canservicelibrary.gfl;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import se.zalredex.machinelibraries.canservicelibrary.CanBus;

public class GflHandler implements Parcelable {

    public final CanBus bus;
    public final int instance;
    public final int id;
    public final int type;
    public GflHandler(int instance, CanBus bus, int id, int type) {
        this.bus = bus;
        this.instance = instance;
        this.id = id;
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(bus, flags);
        dest.writeInt(instance);
        dest.writeInt(id);
        dest.writeInt(type);
    }

    private GflHandler(Parcel in) {
        bus = in.readParcelable(CanBus.class.getClassLoader());
        instance = in.readInt();
        id = in.readInt();
        type = in.readInt();
    }

    @NonNull
    public String toString() {
        return bus.name()+":"+instance+":"+id+":"+type;
    }

    public static final Parcelable.Creator<GflHandler> CREATOR
            = new Parcelable.Creator<GflHandler>() {
        public GflHandler createFromParcel(Parcel in) {
            return new GflHandler(in);
        }

        public GflHandler[] newArray(int size) {
            return new GflHandler[size];
        }
    };
}
