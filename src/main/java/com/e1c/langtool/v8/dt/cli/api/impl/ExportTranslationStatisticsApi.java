package com.e1c.langtool.v8.dt.cli.api.impl;

import com.e1c.langtool.stat.StatisticsManager;
import com.e1c.langtool.stat.StatisticsService;
import com.e1c.langtool.v8.dt.cli.api.IExportTranslationStatisticsApi;
import com.e1c.langtool.v8.dt.cli.api.TranslationCliApiException;
import com.google.inject.Inject;

import java.io.IOException;
import java.nio.file.Path;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.jobs.Job;

public class ExportTranslationStatisticsApi implements IExportTranslationStatisticsApi
{
	@Inject
	private StatisticsService statisticsService;

	public ExportTranslationStatisticsApi()
	{
	}

	/**
	 * Every failure while waiting or exporting reaches the caller as TranslationCliApiException.
	 */
	@Override
	public void exportTranslationStatistics(IProject project, Path statisticsLocation)
			throws TranslationCliApiException
	{
		try
		{
			// Get StatisticsManager for this project
			StatisticsManager statisticsManager = statisticsService.getManager(project);

			// Start the full recompute since StatisticsManager can only export already calculated data.
			statisticsManager.startRecomputeFullStatistic();

			// Wait until jobs of category 'Statistics' have been finished.
			// This is not the best solution and should be replaced when we know how to wait for the specific job.
			Job.getJobManager().join("Statistics", null); //$NON-NLS-1$

			// Now export statistics to the specified location
			statisticsManager.exportStatistics(statisticsLocation);
		}
		catch (InterruptedException e)
		{
			// Recover from interrupted state
			Thread.currentThread().interrupt();
			// The interrupt flag is restored before wrapping, so callers up the stack can still
			// see the interruption.
			throw new TranslationCliApiException("Interrupted while waiting for statistics recompute jobs to complete.", e);
		}
		catch (OperationCanceledException e)
		{
			// Cancellation of the recompute or of the wait surfaces as this unchecked exception.
			throw new TranslationCliApiException("Statistics recompute job was canceled.", e);
		}
		catch (IOException e)
		{
			throw new TranslationCliApiException("Failed to export statistics", e);
		}
	}

}
