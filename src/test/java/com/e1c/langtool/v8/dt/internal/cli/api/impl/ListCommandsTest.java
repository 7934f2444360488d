/*
 * Checks the two listing commands: list-translation-providers, which reads the provider ids from
 * the workspace preferences, and list-storages, which prints the storage ids of a project and of
 * its language projects. The tests also cover the empty cases and an unknown project name.
 */
package com.e1c.langtool.v8.dt.internal.cli.api.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ListCommandsTest
    extends CliTestCase
{
    @Test
    void listsTranslationProvidersOfTheWorkspace() throws Exception
    {
        // With no providers configured, the command prints that the list is empty and exits with
        // 1.
        assertEquals(new Result(1, "List of translation provider is empty.\n"), cli("list-translation-providers"));

        // The space after the comma does not appear in the printed ids p1 and p2.
        providers("p1, p2");

        assertEquals(new Result(0, "List of translation provider ids:\np1\np2\n"), cli("list-translation-providers"));
    }

    @Test
    void listsStoragesOfProjectAndItsLanguageProjects() throws Exception
    {
        String conf = project("conf", "storages=edit:default").toString();
        String lang = project("lang", "baseProject=conf\nstorages=edit:lang").toString();
        String empty = project("empty", "").toString();

        assertEquals(new Result(0, "List of storage ids available for project:\nedit:default\n"),
            cli("list-storages", "--project", conf));
        // The listed language project adds its own edit:lang storage after the base project's
        // storage.
        assertEquals(new Result(0, "List of storage ids available for project:\nedit:default\nedit:lang\n"),
            cli("list-storages", "--project", conf, "--language-project-list", lang));
        // A project with no storages still exits with 0, unlike the empty provider list.
        assertEquals(new Result(0, "List of storage ids available for project is empty.\n"),
            cli("list-storages", "--project", empty));
        // The earlier calls left conf and lang in the workspace, so looking conf up by name alone
        // also lists lang's storage.
        assertEquals(new Result(0, "List of storage ids available for project:\nedit:default\nedit:lang\n"),
            cli("list-storages", "--project-name", "conf"));
        // An unknown project name exits with 1 and names the project in the output.
        Result missing = cli("list-storages", "--project-name", "missing");
        assertEquals(1, missing.code());
        assertTrue(missing.out().contains("missing"), missing.out());
    }
}
