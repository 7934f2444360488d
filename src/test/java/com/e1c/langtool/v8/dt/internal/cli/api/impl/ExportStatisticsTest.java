/*
 * Checks that the export-translation-statistic command writes a CSV with a header, then one line
 * per language giving the number of strings and how many of them are translated. It also checks
 * that the command reports failure when the output location cannot be created.
 */
package com.e1c.langtool.v8.dt.internal.cli.api.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

class ExportStatisticsTest
    extends CliTestCase
{
    @Test
    void exportsTheCountsOfEachLanguage() throws Exception
    {
        // Three source strings exist (title, bye, Synonym); de stores three keys, but bye is
        // empty, so the expected line is de,3,2, while the default en counts 0 translated.
        Path conf = project("conf", "defaultLanguage=en\nlanguages=en,de\nstorages=edit:default", //
            "src/Form.txt", "title=Hello\nbye=Goodbye", //
            "src/Catalog.mdo", "Synonym=Catalog", //
            "translations/edit/default/de.properties", "Form.txt/title=Hallo\nCatalog.mdo/Synonym=Katalog\nForm.txt/bye=");
        Path csv = dir.resolve("out/stat.csv");

        Result result = cli("export-translation-statistic", "--project", conf.toString(), "--statistics-location",
            csv.toString());

        assertEquals(new Result(0, "Translation statistic have been successfully exported.\n"), result);
        assertEquals(List.of("language,strings,translated", "en,3,0", "de,3,2"), Files.readAllLines(csv));
    }

    @Test
    void failsOnLocationThatCannotBeWritten() throws Exception
    {
        project("conf", "languages=en");
        cli("import-language-projects", "--language-project-list", dir.resolve("conf").toString());
        // A plain file named file sits where the CSV's parent folder would have to be created, so
        // the export must fail.
        write(dir.resolve("file"), "");

        Result result = cli("export-translation-statistic", "--project-name", "conf", "--statistics-location",
            dir.resolve("file/stat.csv").toString());

        assertEquals(1, result.code());
        assertTrue(result.out().startsWith("Translation statistic export operation failed."), result.out());
    }
}
