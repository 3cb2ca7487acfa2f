package com.galdadex.library.beans;

import java.util.List;

/**
 * One stored CMS50S recording: its start date, its point count and the pulse rate and SpO2 points.
 */
public class Cms50sBoData {
    public String startDate;
    public int dataLength;
    public List<Integer> prDataList;
    public List<Integer> spo2DataList;
}
