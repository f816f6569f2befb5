package com.brabelia.modeler.internal.core.index;

import com.brabelia.modeler.core.index.IndexSelector;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The indexes of a virtual database file at runtime: the DDL text of the file at the VDB path.
 */
public class RuntimeIndexSelector implements IndexSelector {

    private final String vdbFilePath;

    public RuntimeIndexSelector(String vdbFilePath) {
        this.vdbFilePath = vdbFilePath;
    }

    public String getIndexContent() throws IOException {
        // The whole file is read into memory and decoded as UTF-8; bytes that do not decode are
        // replaced. A missing file throws IOException, and a relative path resolves against the
        // working directory.
        return new String(Files.readAllBytes(new File(vdbFilePath).toPath()), StandardCharsets.UTF_8);
    }
}
