/*
 * Imports language projects into the workspace from ZIP archives or directories. Each given path
 * is either unpacked into a new, uniquely named folder under the workspace root location or used
 * as it is. That folder is then searched in depth for project files, and each file found is
 * loaded, set up through the injected workspace support, built, and saved into the workspace
 * state. Both public import methods go through one internal method, which wraps I/O and argument
 * failures in TranslationCliApiException. The public recursive search instead logs its errors and
 * returns an empty collection.
 */
package com.e1c.langtool.v8.dt.cli.api.impl;

import com._1c.g5.v8.dt.cli.api.IWorkspaceSupport;
import com._1c.g5.v8.dt.common.Builds;
import com._1c.g5.v8.dt.common.FileUtil;
import com.e1c.langtool.v8.dt.cli.api.IImportLanguageProjectApi;
import com.e1c.langtool.v8.dt.cli.api.TranslationCliApiException;
import com.e1c.langtool.v8.dt.internal.cli.api.impl.ProjectUtils;
import com.google.common.base.Preconditions;
import com.google.inject.Inject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The implementation of externally available API for importings language
 * project into the workspace.
 */
public class ImportLanguageProjectApi implements IImportLanguageProjectApi
{
	/**
	 * File extension that marks a path as an archive. It picks the unzip branch in handleProjects
	 * and is asserted again in getProjectFolder.
	 */
	private static final String ZIP = "zip"; //$NON-NLS-1$

	private static final Logger LOGGER = LoggerFactory.getLogger(ImportLanguageProjectApi.class);
	
	/**
	 * Used by the per-file import to set up each project and save the workspace state, so it must
	 * be injected before any import runs.
	 */
	@Inject
	private IWorkspaceSupport workspaceSupport;

	public ImportLanguageProjectApi()
	{
	}

	@Override
	public Collection<IProject> importLanguageProjects(List<Path> languageProjects) throws TranslationCliApiException
	{
		Preconditions.checkNotNull(languageProjects);

		return importLanguageProjectsInternal(languageProjects);
	}

	@Override
	public IProject importLanguageProject(Path languageProject) throws TranslationCliApiException
	{
		Preconditions.checkNotNull(languageProject);

		// A single path goes through the same list-based code. Because a ZIP or directory may hold
		// several projects, only the first one imported, in discovery order, is returned, or null
		// when none was found.
		Collection<IProject> importedProjects = importLanguageProjectsInternal(List.of(languageProject));
		
		return importedProjects.isEmpty() ? null : importedProjects.iterator().next();
	}

	@Override
	public Collection<File> findProjectsRecursively(List<Path> projectPaths)
	{
		Collection<File> files;
		try
		{
			// Unlike the search inside handleProjects, a failure here is logged and becomes an
			// empty collection, so a caller cannot tell an error from "no projects".
			files = ProjectUtils.findProjectsRecursively(projectPaths);
		} catch (TranslationCliApiException e)
		{
			LOGGER.error(e.getMessage());
			files = Collections.emptyList();
		}

		return files;
	}
	
	private Collection<IProject> importLanguageProjectsInternal(List<Path> languageProjects)
	{
		// Workspace root location as a java.nio path; ZIP archives are unpacked into new folders
		// directly beneath it.
		Path location = Paths.get(ResourcesPlugin.getWorkspace().getRoot().getLocation().toString());
		
		Collection<File> projects = Collections.emptyList();
		try {
			projects = handleProjects(languageProjects, location);
		} catch (IOException | IllegalArgumentException e)
		{
			// TranslationCliApiException is unchecked, which is why this private method declares
			// no throws clause. A location that is neither a ZIP file nor a directory fails the
			// assertion in handleProjects and ends here too.
			throw new TranslationCliApiException(e);
		}
		
		Collection<IProject> importedProjects = new ArrayList<IProject>();
	    if (projects.isEmpty()) {
	    	LOGGER.debug("No projects found!"); //$NON-NLS-1$
	    }else {
	    	LOGGER.debug("Projects found: {}", projects); //$NON-NLS-1$
	    }
	    
		// Projects are imported one at a time in order. An exception stops the loop, so projects
		// imported earlier stay in the workspace even though no collection is returned.
		for (File projectFile : projects) 
		{
			IProject importedProject = importLanguageProject(projectFile);
			importedProjects.add(importedProject);
		}
		
		return importedProjects;
	}

	/**
	 * Paths are handled in order. Folders already unpacked from earlier archives stay on disk if a
	 * later path fails.
	 */
	private Collection<File> handleProjects(List<Path> projectPaths, Path workspace) throws IOException 
	{
        Collection<File> projectFiles = new ArrayList<>();
        for (Path path : projectPaths) 
        {
        	Path projectFolder;
        	// Only a regular file with the zip extension is unpacked; any other path must be an
        	// existing directory.
        	if (Files.isRegularFile(path) && FileUtil.hasExtension(path.toFile(), ZIP))
        	{
        		projectFolder = getProjectFolder(path, workspace);
        		
        		try
        		{
        			unzipProject(path, projectFolder);
        		} catch (IllegalArgumentException e)
        		{
        			// ZipInputStream signals a malformed entry name with IllegalArgumentException.
        			// It is rethrown as IOException so that it reaches the caller's wrapping
        			// catch, and the folder created above is left in place.
        			String errorMessage = "Error unzipping project: malformed input in ZIP file at offset " //$NON-NLS-1$
        			                       + e.getMessage() + ". This might be due to an invalid UTF-8 sequence."; //$NON-NLS-1$
        		    LOGGER.error(errorMessage, e);
        		    throw new IOException(errorMessage, e);
        		}
        	}
        	else
        	{
        		Assert.isLegal(Files.isDirectory(path));
            
        		projectFolder = path;
        	}
        	
        	// Each unpacked folder or given directory is searched in depth, so nested projects are
        	// found too. A search error fails the import instead of being logged as an empty result.
        	projectFiles.addAll(ProjectUtils.findProjectsRecursively(List.of(projectFolder)));
	    }
        	
	    return projectFiles;
	}

	private Path getProjectFolder(Path zipPath, Path workspace) throws IOException
	{
		Assert.isLegal(FileUtil.hasExtension(zipPath.toFile(), ZIP));
		
		String path = zipPath.getFileName().toString();
		// Drops the four characters of ".zip", which the assertion above guarantees are there; for
		// example, "lang.zip" gives "lang".
		path = path.substring(0, path.length() - 4);
		
		String folderName = findUniqueFolderName(workspace, path);
		
		// Creates the chosen folder and returns its path, which becomes the unzip target.
		return Files.createDirectories(workspace.resolve(folderName));	
	}
	
	/**
	 * Returns the default name if nothing exists at that path, otherwise the first free name of
	 * the form name_1, name_2 and so on. For example, if "lang" and "lang_1" exist, it returns
	 * "lang_2". Any existing file counts as taken, not only folders.
	 */
	private String findUniqueFolderName(Path parentDirectory, String defaultName)
	{
		Path newFolderPath = parentDirectory.resolve(defaultName);
		if (!Files.exists(newFolderPath))
		{
			return defaultName;
		}

		int suffix = 1;
	    while (true) {
	    	String newName = defaultName + "_" + suffix; //$NON-NLS-1$
	        newFolderPath = parentDirectory.resolve(newName);
	        if (!Files.exists(newFolderPath)) {
	            return newName;
	        }
	        suffix++;
	    }
    }

	private void unzipProject(Path zipPath, Path path) throws IOException 
	{
	    try (ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(zipPath.toFile()))) 
	    {
	        ZipEntry entry;
	        while ((entry = zipInputStream.getNextEntry()) != null) 
	        {
	            // Normalizing folds ".." segments, so an entry such as "../x" resolves to a path
	            // outside the target and fails the prefix check below.
	            Path entryPath = path.resolve(entry.getName()).normalize();

	            // Reject entries that would be extracted outside of the target folder
	            if (!entryPath.startsWith(path.normalize()))
	            {
	                throw new IOException("ZIP entry is outside of the target folder: " + entry.getName()); //$NON-NLS-1$
	            }

	            if (entry.isDirectory()) 
	            {
	                Files.createDirectories(entryPath);
	            }
	            else 
	            {	            
		            // Parent folders are created for each file because an archive may list files
		            // without separate directory entries for their parents.
		            Files.createDirectories(entryPath.getParent());
		            
		            try (OutputStream outputStream = Files.newOutputStream(entryPath)) 
		            {
		                byte[] buffer = new byte[1024];
		                int bytesRead;
		                // On ZipInputStream, read returns -1 at the end of the current entry, so
		                // this loop copies exactly one entry, 1024 bytes at a time.
		                while ((bytesRead = zipInputStream.read(buffer)) != -1) 
		                {
		                    outputStream.write(buffer, 0, bytesRead);
		                }
		            }
	            }
	                                
	            zipInputStream.closeEntry();
	        }
	        
	    } 
	}
	
	/**
	 * Loads the project description from the project file and sets up the project under the
	 * description's name, located at the folder that contains the file. It then builds it and
	 * saves the workspace state after each project. CoreException and NullPointerException are
	 * wrapped in TranslationCliApiException.
	 */
	private IProject importLanguageProject(File projectFile)
	{
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		try {
			IProjectDescription description = workspace
					.loadProjectDescription(new org.eclipse.core.runtime.Path(projectFile.toString()));

			LOGGER.info("Importing external language project: {}", description.getName()); //$NON-NLS-1$
			IProject project = workspaceSupport.setUpProject(description.getName(), projectFile.getParentFile().toPath());

			// The first wait covers builds still running after set-up; the second, after the
			// explicit build is scheduled, covers that build, so the state is saved only once
			// building has finished.
			ProjectUtils.waitForBuildCompletion(project);
			
			Builds.scheduleBuild(project, false);
			ProjectUtils.waitForBuildCompletion(project);

			LOGGER.info("External language project: {} build compleated", project.getName());
			
			workspaceSupport.saveWorkspaseState();
			LOGGER.debug("Workspace state saved"); //$NON-NLS-1$

			return project;
		}

		catch (CoreException | NullPointerException e) 
		{
			throw new TranslationCliApiException(e);
		}
	}
}
