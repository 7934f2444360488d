// Stand-in for the translation core's language project converter.
package com.e1c.langtool.converter;

import com.e1c.langtool.internal.LangProjects;
import com.e1c.langtool.storage.StorageID;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Converts a language project by copying its storages and their settings into the target project.
 */
public class ConverterService
    implements IConverterService
{
    private static final String FAMILY = "Converter"; //$NON-NLS-1$

    @Override
    public IConverterManager getManager(IProject project)
    {
        return (source, target) -> {
            Job job = new Job("Converting " + source.getName()) //$NON-NLS-1$
            {
                @Override
                protected IStatus run(IProgressMonitor monitor)
                {
                    for (StorageID storage : LangProjects.storages(source))
                    {
                        copy(LangProjects.storageFolder(source, storage), LangProjects.storageFolder(target, storage));
                    }
                    LangProjects.put(target, LangProjects.STORAGES, LangProjects.get(source, LangProjects.STORAGES));
                    LangProjects.put(target, LangProjects.BASE_PROJECT, project.getName());
                    LangProjects.refresh(target);
                    return Status.OK_STATUS;
                }

                @Override
                public boolean belongsTo(Object family)
                {
                    return FAMILY.equals(family);
                }
            };
            job.schedule();
        };
    }

    private static void copy(Path from, Path to)
    {
        if (!Files.isDirectory(from))
        {
            return;
        }
        try (Stream<Path> files = Files.list(from))
        {
            Files.createDirectories(to);
            for (Path file : (Iterable<Path>)files::iterator)
            {
                Files.copy(file, to.resolve(file.getFileName()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }
}
