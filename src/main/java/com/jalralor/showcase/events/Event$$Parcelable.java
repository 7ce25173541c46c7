/*
 * Wraps an Event so it can travel in an Android Parcel, using a static write and read pair that
 * handle its fields in one fixed order. writeToParcel and CREATOR each start a fresh
 * IdentityCollection. That collection maps each Event instance to an integer key within one pass,
 * so a repeated instance is written as just its key and read back as the same object. getParcel
 * hands back the wrapped Event. The field order in write must match read exactly, since a Parcel
 * stores no field names.
 */
package com.jalralor.showcase.events;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Event$$Parcelable implements Parcelable, ParcelWrapper<Event> {

    private Event event;

    public Event$$Parcelable(Event event) {
        this.event = event;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A new IdentityCollection per top-level write means identity sharing only spans this one
        // parcel.
        write(event, parcel, flags, new IdentityCollection());
    }

    public static void write(Event event, Parcel parcel, int flags, IdentityCollection collection) {
        // getKey returns -1 for an instance not yet written in this pass; any other value is
        // written alone as a back-reference.
        int identity = collection.getKey(event);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            // The new key is written before the fields, so read can tell a back-reference from a
            // full record by the leading integer alone.
            parcel.writeInt(collection.put(event));
            parcel.writeString(event.venue);
            parcel.writeString(event.country);
            parcel.writeString(event.headerText);
            parcel.writeString(event.city);
            parcel.writeString(event.endDate);
            parcel.writeString(event.serverName);
            parcel.writeString(event.description);
            parcel.writeString(event.customDate);
            // Booleans travel as ints, 1 for true and 0 for false; read treats only 1 as true.
            parcel.writeInt(event.backgroundPressed ? 1 : 0);
            parcel.writeString(event.clientKey);
            parcel.writeString(event.startDateContainer);
            parcel.writeString(event.imageUrl);
            parcel.writeString(event.showKey);
            parcel.writeString(event.state);
            parcel.writeString(event.website);
            parcel.writeString(event.showName);
            parcel.writeString(event.authCode);
            parcel.writeString(event.iconChange);
            parcel.writeString(event.showID);
            parcel.writeString(event.displayDate);
            parcel.writeInt(event.header ? 1 : 0);
            parcel.writeString(event.endDateContainer);
            parcel.writeString(event.accessRights);
            parcel.writeString(event.updated);
            parcel.writeString(event.startDate);
            parcel.writeString(event.status);
            parcel.writeInt(event.objectId);
        }
    }

    @Override
    public Event getParcel() {
        return event;
    }

    /**
     * The Parcelable contract requires this static field; the system uses it to rebuild wrappers
     * and arrays from a Parcel.
     */
    public static final Parcelable.Creator<Event$$Parcelable> CREATOR = new Parcelable.Creator<Event$$Parcelable>() {
        public Event$$Parcelable createFromParcel(Parcel parcel) {
            return new Event$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public Event$$Parcelable[] newArray(int size) {
            return new Event$$Parcelable[size];
        }
    };

    public static Event read(Parcel parcel, IdentityCollection collection) {
        int identity = parcel.readInt();
        // A known identity means this Event was already read earlier in the same parcel, so the
        // existing object is returned instead of a second copy.
        if (collection.containsKey(identity)) {
            // A reserved key with no finished object means the instance is referenced while it is
            // still being built, so reading stops with an exception.
            if (collection.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Event) collection.get(identity);
        } else {
            // The Event is registered under a reserved key before its fields are read, so a nested
            // reference to it during reading can find it.
            int key = collection.reserve();
            Event event = new Event();
            collection.put(key, event);
            event.venue = parcel.readString();
            event.country = parcel.readString();
            event.headerText = parcel.readString();
            event.city = parcel.readString();
            event.endDate = parcel.readString();
            event.serverName = parcel.readString();
            event.description = parcel.readString();
            event.customDate = parcel.readString();
            event.backgroundPressed = parcel.readInt() == 1;
            event.clientKey = parcel.readString();
            event.startDateContainer = parcel.readString();
            event.imageUrl = parcel.readString();
            event.showKey = parcel.readString();
            event.state = parcel.readString();
            event.website = parcel.readString();
            event.showName = parcel.readString();
            event.authCode = parcel.readString();
            event.iconChange = parcel.readString();
            event.showID = parcel.readString();
            event.displayDate = parcel.readString();
            event.header = parcel.readInt() == 1;
            event.endDateContainer = parcel.readString();
            event.accessRights = parcel.readString();
            event.updated = parcel.readString();
            event.startDate = parcel.readString();
            event.status = parcel.readString();
            event.objectId = parcel.readInt();
            // The Event is also stored under the identity read from the parcel, so later
            // back-references carrying that integer resolve to this same object.
            collection.put(identity, event);
            return event;
        }
    }

    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }
}
