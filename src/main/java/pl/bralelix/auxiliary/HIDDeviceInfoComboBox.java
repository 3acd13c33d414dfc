/*
 * Specializes ObjectComboBox for HIDDeviceInfo items and adds no members of its own.
 */
package pl.bralelix.auxiliary;

import com.codeminders.hidapi.HIDDeviceInfo;

import pl.bralelix.beans.controls.ObjectComboBox;

public class HIDDeviceInfoComboBox extends ObjectComboBox<HIDDeviceInfo>{
    
}
