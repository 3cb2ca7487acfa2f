/*
 * Marker type that lets all the bean classes pass as Serializable.
 */
package com.example.medibasehealth.bean;

import java.io.Serializable;

public interface IBean extends Serializable {
}
