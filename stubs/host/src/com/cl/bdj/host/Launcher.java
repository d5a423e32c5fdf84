package com.cl.bdj.host;

import com.cl.bdj.main.BDJCFacade;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the player's start of the runtime: the player loads its native library into the
 * JVM through BDJCFacade.initNativeLib and then drives the runtime with BDJCFacade.executeCommand.
 * Here the library is the stand-in player (the setting bdj.lib) and the commands are lines
 * "CODE ARG..." on standard input (an argument with spaces in double quotes, e.g.
 * 11 "MOUSE PRESSED" 0 110 210; blank lines and lines starting with '#' are skipped); each result
 * is printed. The JVM exits at the end of the input.
 */
public final class Launcher {
    private static final Pattern WORD = Pattern.compile("\"([^\"]*)\"|(\\S+)");

    public static void main(String[] args) throws Exception {
        // The runtime may route System.out elsewhere (its logging); results go to the real stdout.
        PrintStream out = System.out;
        String lib = System.getProperty("bdj.lib");
        if (null == lib) {
            System.err.println("usage: java -Dbdj.lib=<stand-in library> Launcher");
            System.exit(2);
        }
        BDJCFacade.initNativeLib(new File(lib).getAbsolutePath());

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while (null != (line = in.readLine())) {
            line = line.trim();
            if (0 == line.length() || line.startsWith("#")) {
                continue;
            }
            List<String> words = new ArrayList<>();
            Matcher word = WORD.matcher(line);
            while (word.find()) {
                words.add(null != word.group(1) ? word.group(1) : word.group(2));
            }
            try {
                int code = Integer.parseInt(words.get(0));
                Object[] params = words.subList(1, words.size()).toArray();
                out.println(line + " -> " + BDJCFacade.executeCommand(code, params));
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        System.exit(0);
    }

    private Launcher() {
    }
}
