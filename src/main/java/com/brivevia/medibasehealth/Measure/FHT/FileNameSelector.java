package com.brivevia.medibasehealth.Measure.FHT;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts file names ending in "." + the given extension, e.g. "mp3".
 */
public class FileNameSelector implements FilenameFilter {
    private final String mSuffix;

    public FileNameSelector(String extension) {
        mSuffix = "." + extension;
    }

    @Override
    public boolean accept(File dir, String name) {
        return name.endsWith(mSuffix);
    }
}
