package com.galdadex.library;

/**
 * The pulse oximeter models that BO_POD tells apart by their GATT UUIDs.
 */
public enum BODevicePodType {
    BODevicePodType_60F,
    BODevicePodType_66B_60NW_SP20,
    BODevicePodType_P0D_68B_60NW1_AP20
}
