/*
 * Base class for tests that drive the plug-in's commands end to end. A test first writes project
 * folders and workspace preferences under a per-test temporary directory. It then runs a command
 * through the launcher with the workspace as its data location, and captures the exit code and
 * standard output. Each call to cli starts the launcher again on the same workspace, so projects
 * imported by one call are still there for the next.
 */
package com.e1c.langtool.v8.dt.internal.cli.api.impl;

import com.e1c.g5.v8.dt.cli.app.Launcher;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the plug-in's commands as a user does, through the launcher, on projects that the test writes.
 */
abstract class CliTestCase
{
    /**
     * The result of a command: its exit code and what it printed.
     */
    record Result(int code, String out)
    {
    }

    /**
     * JUnit creates a fresh directory for each test, so workspaces and projects never leak between
     * tests.
     */
    @TempDir
    Path dir;

    /**
     * Puts the compiled plug-in classes first, then the dependency classpath, which is read from a
     * file that the build must have written beforehand.
     */
    static String classpath() throws IOException
    {
        return Path.of("target/classes").toAbsolutePath() + java.io.File.pathSeparator
            + Files.readString(Path.of("target/classpath.txt")).trim();
    }

    Path workspace()
    {
        return dir.resolve("ws");
    }

    /**
     * Output is caught by swapping System.out for a UTF-8 buffer while the launcher runs, so the
     * command must print through System.out for the test to see it.
     */
    Result cli(String command, String... args) throws Exception
    {
        List<String> line = new ArrayList<>(List.of("-data", workspace().toString(), "-command", command));
        line.addAll(List.of(args));
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
        try
        {
            int code = Launcher.run(classpath(), line.toArray(String[]::new));
            return new Result(code, buffer.toString(StandardCharsets.UTF_8));
        }
        finally
        {
            // Restored in finally, so a failing command does not leave later output going into a
            // dead buffer.
            System.setOut(out);
        }
    }

    /**
     * Writes a project folder, named after its last segment: its description, its settings (lines) and its files
     * (path, content pairs).
     */
    Path project(String folder, String settings, String... files) throws IOException
    {
        Path project = dir.resolve(folder);
        write(project.resolve(".project"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><projectDescription><name>"
            + project.getFileName() + "</name><comment></comment><projects></projects><buildSpec></buildSpec><natures></natures>"
            + "</projectDescription>");
        write(project.resolve(".settings/com.e1c.langtool.v8.dt.prefs"), settings);
        // The varargs are read in pairs, path then content, so an odd count fails with an index
        // error on the last path.
        for (int i = 0; i < files.length; i += 2)
        {
            write(project.resolve(files[i]), files[i + 1]);
        }
        return project;
    }

    /**
     * Writes the workspace-wide list of translation provider ids, for example "p1,p2", that the
     * provider-listing and fill-up commands read.
     */
    void providers(String ids) throws IOException
    {
        write(workspace().resolve(".metadata/.plugins/org.eclipse.core.runtime/.settings/com.e1c.langtool.prefs"),
            "translationProviders=" + ids);
    }

    static void write(Path file, String content) throws IOException
    {
        Files.createDirectories(file.getParent());
        Files.writeString(file, content);
    }

    /**
     * Loads the file as Java properties, so tests can compare key and value maps regardless of
     * line order.
     */
    static Properties read(Path file) throws IOException
    {
        Properties properties = new Properties();
        try (Reader reader = Files.newBufferedReader(file))
        {
            properties.load(reader);
        }
        return properties;
    }
}
