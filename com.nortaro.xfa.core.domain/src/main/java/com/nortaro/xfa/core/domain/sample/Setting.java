/*
 * Holds a single content string as a data object, flags it dirty whenever the content is set, and
 * writes and reads it with a version tag after the superclass state.
 */
package com.nortaro.xfa.core.domain.sample;

import com.nortaro.xfa.core.domain.DataObject;
import com.nortaro.xfa.core.domain.IDataObject;
import com.nortaro.xfa.core.domain.utilities.ToolBox;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class Setting extends DataObject implements Cloneable, Externalizable, ISetting {

  private static final long serialVersionUID = -6777789381312988734L;

  // Externalization version.
  private static final int EXT_VERSION = 1;

  @Override
  public void writeExternal(ObjectOutput out) throws IOException {

    super.writeExternal(out);
    
    // The version goes after the superclass data, and readExternal reads the fields back in this
    // same order.
    out.writeInt(Setting.EXT_VERSION);
    out.writeObject(content);
  }

  @Override
  public void readExternal(ObjectInput in)
    throws IOException,
           ClassNotFoundException {

    super.readExternal(in);
    
    int version = in.readInt();

    // Only version 1 is known; any other value leaves content unchanged.
    switch(version) {
    case 1:
        content = (String)in.readObject();
        break;
    }
  }

  @Override
  public Object clone() {
    return super.clone();
  }

  public String getContent() {
    return content;
  }

  public void setContent(String value) {
    this.content = value;
    setDataDirty(true);
  }

  @Override
  public boolean compareValue(IDataObject obj2) {
    if (!(obj2 instanceof ISetting))
      return false;

    ISetting setting2 = (ISetting)obj2;

    // Compares by content alone, through ToolBox.compareString; any object that is not an ISetting
    // is unequal.
    if (!ToolBox.compareString(this.content, setting2.getContent()))
      return false;

    return true;
  }

  protected String content;

}
