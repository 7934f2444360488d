/*
 * Checks that the import-language-projects command brings projects into the workspace from
 * folders, searched through nested subfolders, and from ZIP archives. Each archive is unpacked
 * into a new workspace folder named after the archive. It also covers rejecting a location that is
 * neither a folder nor a ZIP archive, refusing an entry that would escape its folder, and choosing
 * the next free folder name.
 */
package com.e1c.langtool.v8.dt.internal.cli.api.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;

class ImportLanguageProjectsTest
    extends CliTestCase
{
    /**
     * Builds a ZIP archive in the temporary directory holding a single entry.
     */
    private Path zip(String name, String entry, String content) throws IOException
    {
        Path zip = dir.resolve(name);
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip)))
        {
            out.putNextEntry(new ZipEntry(entry));
            out.write(content.getBytes());
        }
        return zip;
    }

    @Test
    void importsFoldersAndZipsIntoTheWorkspace() throws Exception
    {
        // Project A is nested two levels below langs, so it is found only by searching
        // recursively.
        project("langs/deep/A", "storages=edit:a");
        Path description = project("Z", "").resolve(".project");
        // The archive holds Z/.project, a copy of a valid description written beside it.
        Path zip = zip("lz.zip", "Z/.project", Files.readString(description));

        Result result = cli("import-language-projects", "--language-project-list", dir.resolve("langs").toString(),
            zip.toString());

        assertEquals(0, result.code(), result.out());
        assertTrue(result.out().contains("Language projects successfully imported."));
        // The archive lz.zip is unpacked into the workspace folder lz, keeping its inner path
        // Z/.project.
        assertTrue(Files.exists(workspace().resolve("lz/Z/.project")));
        // Listing A's storages by name works only if the import registered A in the workspace.
        assertEquals("List of storage ids available for project:\nedit:a\n",
            cli("list-storages", "--project-name", "A").out());
        assertEquals(0, cli("list-storages", "--project-name", "Z").code());
    }

    @Test
    void failsOnLocationThatIsNeitherFolderNorZip() throws Exception
    {
        // A plain text file is neither a folder nor a ZIP archive.
        write(dir.resolve("notes.txt"), "");

        Result result = cli("import-language-projects", "--language-project-list", dir.resolve("notes.txt").toString());

        assertEquals(1, result.code());
        assertTrue(result.out().startsWith("Language projects import failed."), result.out());
    }

    @Test
    void refusesZipEntryOutsideItsFolder() throws Exception
    {
        // The entry name ../evil.txt would resolve above the unpack folder.
        Result result = cli("import-language-projects", "--language-project-list",
            zip("evil.zip", "../evil.txt", "x").toString());

        assertEquals(1, result.code());
        assertTrue(result.out().contains("ZIP entry is outside of the target folder: ../evil.txt"), result.out());
        // Nothing from the refused entry may be written to the workspace.
        assertFalse(Files.exists(workspace().resolve("evil.txt")));
    }

    @Test
    void unpacksIntoTheNextFreeFolder() throws Exception
    {
        // With lz and lz_1 already taken, the archive must be unpacked into lz_2.
        Files.createDirectories(workspace().resolve("lz"));
        Files.createDirectories(workspace().resolve("lz_1"));

        cli("import-language-projects", "--language-project-list", zip("lz.zip", "Z/src/a.txt", "a=b").toString());

        assertTrue(Files.exists(workspace().resolve("lz_2/Z/src/a.txt")));
    }
}
