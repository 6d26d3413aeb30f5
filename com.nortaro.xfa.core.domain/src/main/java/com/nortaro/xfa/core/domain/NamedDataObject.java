package com.nortaro.xfa.core.domain;

import com.nortaro.xfa.core.domain.utilities.ToolBox;
import com.nortaro.xfa.library.util.IElementCursor;
import com.nortaro.xfa.library.util.XmlUtil;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Timestamp;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Adds name, owner, timestamps, comments, UUID and security ID to DataObject. The DataObject
 * fields (databaseID, flags, optional object) are not written by writeExternal or read by
 * readExternal.
 */
public class NamedDataObject extends DataObject implements Cloneable, Externalizable, INamedDataObject {
    /**
     * Separate from DataObject's EXT_VERSION. Only this value is written, because writeExternal
     * does not call super.
     */
    private static final int EXT_VERSION = 1;
    static final long serialVersionUID = 1996171374951507817L;

    protected static final String FILE_VERSION_TAG = "file-version";
    protected static final String METHOD_NAME_TAG = "name";
    protected static final String USER_NAME_TAG = "username";
    protected static final String CREATED_DATE_TAG = "created-date";
    protected static final String MODIFIED_DATE_TAG = "modified-date";
    protected static final String COMMENTS_TAG = "comments";
   
    protected String name = "";
    protected String userName = "";
    protected Timestamp createdDate;
    protected Timestamp modifiedDate;
    protected String comments = "";
    protected String uuid = "";
    protected String securityID = "";
    protected boolean immutable = false;
   
    public NamedDataObject() {}
   
    public NamedDataObject(long databaseID) {
        this.databaseID = databaseID;
    }
   
    public NamedDataObject(String name) {
        this.name = name;
    }

    /*
     * Because Externalizable does not save the class descriptor information,
     * it is up to the programmer to save enough information to make sure later
     * versions of the class can read any streams produced by this version.
     * To do this, we are saving as the first field an int which indicates
     * the version of the Externalizable class. Using this value, readExternal()
     * can determine how much data to read and properly restore the object to
     * its original state.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // An unknown version reads nothing more and leaves every field unchanged. The rest of the
        // stream is not consumed.
        int version = in.readInt();
        switch (version) {
            case EXT_VERSION:
                // Must read fields in exactly the order writeExternal writes them.
                name = readString(in);
                userName = readString(in);
                // The timestamps were written with writeObject and may come back null.
                createdDate = (Timestamp) in.readObject();
                modifiedDate = (Timestamp) in.readObject();
                comments = readString(in);
                uuid = readString(in);
                securityID = readString(in);
                break;
        }
    }

    /**
     * Reads an int length followed by that many chars. A null string was written as length 0, so
     * it reads back as "".
     */
    private String readString(ObjectInput in)
        throws IOException {
        int len = in.readInt();
        char[] c = new char[len];
       
        for (int i = 0; i < len; i ++) {
            c[i] = in.readChar();
        }
       
        return ( new String (c));
    }
   
    public void writeExternal(ObjectOutput out) throws IOException {
        writeExternal(out, false);
    }
   
    /*
     * Same as the public version, but can exclude the created and
     * modified date fields.
     */
    protected void writeExternal(ObjectOutput out, boolean excludeDates) throws IOException {
        // Stream layout: the version, name and user name, then the two timestamps unless
        // excludeDates is set, then comments, UUID and security ID.
        out.writeInt(EXT_VERSION);  // current version
        writeString(out, name);
        writeString(out, userName);
        if (!excludeDates) {
            out.writeObject(createdDate);
            out.writeObject(modifiedDate);
        }
        writeString(out, comments);
        writeString(out, uuid);
        writeString(out, securityID);
    }
   
    /**
     * Writes the length and then two bytes per char. For example, "ab" takes 4 + 4 = 8 bytes. Null
     * and "" give the same bytes.
     */
    private void writeString(ObjectOutput out, String str)
        throws IOException {

        int len = 0;
        if (str != null) {
            len = str.length();
            out.writeInt(len);
            out.writeChars(str);
        } else {
            out.writeInt(len);
        }
    }

    /**
     * The copy shares the Timestamp objects with the original. Timestamps are mutable, so setTime
     * on one changes both.
     */
    public Object clone() {
        return super.clone();
    }

    /**
     * This overloads update(IDataObject) rather than overriding it. It runs only when the
     * argument's static type is NamedDataObject. References are copied, immutable and the
     * DataObject fields are not, and the dirty flag is left as it was.
     */
    public void update(NamedDataObject ndo) {
        name = ndo.name;
        userName = ndo.userName;
        createdDate = ndo.createdDate;
        modifiedDate = ndo.modifiedDate;
        comments = ndo.comments;
        uuid = ndo.uuid;
        securityID = ndo.securityID;
    }
   
    public void setName(String name) {
        this.name = name;
        dataDirty = true;
    }
   
    public String getName() {
        return (name);
    }
   
    public void setUserName(String userName) {
        this.userName = userName;
        dataDirty = true;
    }
   
    public String getUserName() {
        return (this.userName);
    }
   
    public void setCreatedDate(Timestamp createdDate) {
        this.createdDate = createdDate;
        dataDirty = true;
    }

    public Timestamp getCreatedDate() {
        return (this.createdDate);
    }

    public void setModifiedDate(Timestamp modifiedDate) {
        this.modifiedDate = modifiedDate;
        dataDirty = true;
    }

    public Timestamp getModifiedDate() {
        return (this.modifiedDate);
    }

    public void setComments(String desc) {
        comments = desc;
        dataDirty = true;
    }
   
    public String getComments() {
        return (comments);
    }
   
    public String getUUID() {
        return (uuid);
    }
   
    public void setUUID(String uuid) {
        this.uuid = uuid;
        dataDirty = true;
    }
   
    public String getSecurityID() {
        return (securityID);
    }
   
    public void setSecurityID(String secId) {
        securityID = secId;
        dataDirty = true;
    }
   
    public boolean isImmutable() {
        return (immutable);
    }
   
    public void setImmutable(boolean immutable) {
        this.immutable = immutable;
    }
   
    public String toString() {
        return (name);
    }
   
    /**
     * The name is compared with equals and the other strings with ToolBox.compareString. The
     * dates, immutable and databaseID do not take part.
     */
    public boolean compareValue(IDataObject imo) {
        if (!super.compareValue(imo))
            return false;
       
        if (!(imo instanceof INamedDataObject))
            return false;
       
        INamedDataObject ndo = (INamedDataObject) imo;
       
        boolean same = true;
       
        if (!ndo.getName().equals(name))
            same = false;
       
        if (same)
            same = ToolBox.compareString(ndo.getUserName(), userName);
       
        if (same)
            same = ToolBox.compareString(ndo.getUUID(), uuid);
       
        if (same)
            same = ToolBox.compareString(ndo.getSecurityID(), securityID);
       
        if (same)
            same = ToolBox.compareString(ndo.getComments(), comments);
       
        return (same);
    }

    /*
     * Here we add those datums, on behalf of NamedDataObject,
     * to the Document whose root is the current Element.
     */
    protected void addToXML(Document doc) {
        // Writes the version first, so parseXML can pick its layout. The UUID and security ID are
        // not written.
        Element root = doc.getDocumentElement();

        // Write the file version.
        XmlUtil.addChildTextElement(doc, root, FILE_VERSION_TAG, (long)EXT_VERSION);

        // Write the configuration name.
        XmlUtil.addChildTextElement(doc, root, METHOD_NAME_TAG, getName());
       
        // Write the user name.
        XmlUtil.addChildTextElement(doc, root, USER_NAME_TAG, getUserName());
       
        // Write the created date/modified date.
        if (getCreatedDate() == null) {
            // A missing created date is filled with the current time and copied to the modified
            // date. This changes the object and marks it dirty.
            setCreatedDate(new Timestamp(System.currentTimeMillis()));
            setModifiedDate(getCreatedDate());
        }
        XmlUtil.addChildTextElement(doc, root, CREATED_DATE_TAG, getCreatedDate());
        XmlUtil.addChildTextElement(doc, root, MODIFIED_DATE_TAG, getModifiedDate());
       
        // Write the notes.
        XmlUtil.addChildCDataElement(doc, root, COMMENTS_TAG, getComments());
    }
   
    /*
     * Here we retrieve those datums, on behalf of NamedDataObject,
     * from the Document whose root is the current Element.
     */
    protected void parseXML(IElementCursor root) {
        /*
         * Only the current file version is read; other versions are ignored.
         */
        int version = root.getInt(FILE_VERSION_TAG);
        // Any other version leaves the fields as they are. Each setter marks the object dirty even
        // when the value is unchanged.
        switch (version) {
            case EXT_VERSION:
                setName(root.getString(METHOD_NAME_TAG));
                setUserName(root.getString(USER_NAME_TAG));
                setCreatedDate(root.getDate(CREATED_DATE_TAG));
                setModifiedDate(root.getDate(MODIFIED_DATE_TAG));
                setComments(root.getString(COMMENTS_TAG));
                break;
            default:
                break;
        }
    }
   
    /**
     * Any NamedDataObject is accepted here. The overridden compareValue in subclasses may still
     * reject it.
     */
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (!(obj instanceof NamedDataObject))
            return false;
       
        return compareValue((IDataObject) obj);
    }   
}
