/*
 * Base domain object that tracks persistence state: whether it is new, whether its data has
 * changed, and its database ID, which stays -1 until one is set. Serialization writes and reads
 * only a version int, so subclasses add their own fields after it. notify builds an event through
 * createDataObjectEvent, records who posted it, and hands it to the shared event manager without
 * blocking; an override of the factory that returns null makes notify post nothing.
 */
package com.nortaro.xfa.core.domain;

import com.nortaro.xfa.library.event.EventManager;
import com.nortaro.xfa.library.event.EventSubject;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class DataObject implements Cloneable, Externalizable, IDataObject {
    private static final int EXT_VERSION = 1;
    static final long serialVersionUID = 4661727377963735636L;

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        int version = in.readInt();
        // The version is consumed so the stream stays aligned, but version 1 carries no further
        // fields here, and any other version is read and ignored.
        switch (version) {
            case EXT_VERSION:
        }
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeInt(EXT_VERSION);
    }
   
    public Object clone() {
        IDataObject object = null;
        try {
            // Object.clone makes a shallow copy, so optionalObject is shared between the original
            // and the copy.
            object = (IDataObject) super.clone();
        } catch (CloneNotSupportedException cnse) {
            // This will never happen
            throw new InternalError();
        }
        return (object);
    }

    public void update(IDataObject imo) {
        // subclasses should implement
    }

    protected boolean newObject = true;
    protected boolean dataDirty = false;
    protected Object optionalObject;
    protected long databaseID = -1;
    /**
     * Static, so every DataObject and every subclass instance posts to the same default manager.
     */
    protected static EventManager eventManager = EventManager.getDefaultManager();
   
    public DataObject() {
    }
   
    public DataObject(long databaseID) {
        this.databaseID = databaseID;
    }
   
    public Object getOptionalObject() {
        return optionalObject;
    }
   
    public void setOptionalObject(Object optionalObject) {
        this.optionalObject = optionalObject;
    }
   
    public void setDataDirty(boolean dataDirty) {
        this.dataDirty = dataDirty;
    }
   
    public boolean isDataDirty() {
        return dataDirty;
    }
   
    public void setNewObject(boolean newObject) {
        this.newObject = newObject;
    }
   
    public boolean isNewObject() {
        return newObject;
    }
   
    /**
     * Marks the object as saved: both clean and no longer new.
     */
    public void clearDirtyBit() {
        setDataDirty(false);
        setNewObject(false);
    }
   
    public void setDatabaseID(long databaseID) {
        this.databaseID = databaseID;
    }
   
    public long getDatabaseID() {
        return databaseID;
    }

    public boolean compareValue(IDataObject imo) {
        return true;
    }
   
    public void notify(Object postedBy) {
        DataObjectEvent adoe = createDataObjectEvent();
        if (adoe != null) {
            adoe.setPostedBy(postedBy);
            eventManager.postNonBlockingEvent(adoe, adoe.getSubject());
        }
    }
   
    protected DataObjectEvent createDataObjectEvent() {
        DataObjectEvent adoe = new DataObjectEvent(this);
        adoe.setSubject(EventSubject.getSubject(getClass(), getClass().getName()));
        return (adoe);
    }
}
