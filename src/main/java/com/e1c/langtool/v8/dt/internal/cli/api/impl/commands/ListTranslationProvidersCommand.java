/*
 * Implements the argument-free list-translation-providers command: it reads the provider IDs from
 * IProjectInformationApi and prints them one per line, or prints an empty-list message.
 */
package com.e1c.langtool.v8.dt.internal.cli.api.impl.commands;

import com.e1c.g5.v8.dt.cli.api.CliCommand;
import com.e1c.g5.v8.dt.cli.api.components.BaseCliCommand;
import com.e1c.langtool.v8.dt.cli.api.IProjectInformationApi;
import com.google.inject.Inject;

import java.text.MessageFormat;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * CLI command for listing of a translation provider IDs available in this instance of service.
 */
public class ListTranslationProvidersCommand
    extends BaseCliCommand
{
    private final IProjectInformationApi projectInformationApi;

    @Inject
    public ListTranslationProvidersCommand(IProjectInformationApi projectInformationApi)
    {
        this.projectInformationApi = projectInformationApi;
    }

    @CliCommand(command = "list-translation-providers", //$NON-NLS-1$
                value = "ListTranslationProvidersCommand_Description") //$NON-NLS-1$
    public IStatus execute()
    {
        List<String> availableTranslationProviders = projectInformationApi.getTranslationProvidersIds();

        // An empty list returns CANCEL_STATUS rather than OK_STATUS, so a caller can tell that no
        // provider is available; list-storages, by contrast, returns OK for an empty list.
        if (availableTranslationProviders.isEmpty())
        {
            System.out.println(Messages.ListTranslationProvidersCommand_List_of_translation_provider_is_empty);
            return Status.CANCEL_STATUS;
        }
        // The IDs are joined with the platform line separator and substituted for {0}, e.g. ["x",
        // "y"] prints x and y on separate lines.
        String info = MessageFormat.format(Messages.ListTranslationProvidersCommand_List_of_translation_provider_ids__0,
            availableTranslationProviders.stream().collect(Collectors.joining(System.lineSeparator())));
        System.out.println(info);
        return Status.OK_STATUS;
    }
}
