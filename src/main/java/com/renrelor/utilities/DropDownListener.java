package com.renrelor.utilities;

import android.os.Bundle;

/**
 * This listener is used to handle the drop down click
 */
public interface DropDownListener {

    /**
     * pos is the adapter position, and value is the shown text, except for PRERATE where it is the
     * id. bundle holds the item under Constants.DATA.
     */
    void selectValue(int pos, String value, Bundle bundle);
}
