/*
 * Reads the playlist line by line over a blocking connection on the calling thread and stops at
 * the first address, so later lines are never read.
 */
package com.selmenia.portal.manager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

/**
 * Resolves an .m3u playlist to the stream it names: its first line that is neither blank nor a
 * # comment. A playlist that cannot be fetched, or that names no stream, ends in an IOException.
 */
public class ParserM3UToURL {

    public static String parse(String url) throws IOException {
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new URL(url).openStream(), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Trimming makes a line of only spaces count as blank. For #EXTM3U, a blank line,
                // #EXTINF:-1,Jazz Radio, then two addresses, the first address is returned.
                line = line.trim();
                if (!line.isEmpty() && !line.startsWith("#")) {
                    return line;
                }
            }
        }
        throw new IOException("No stream address in " + url);
    }
}
