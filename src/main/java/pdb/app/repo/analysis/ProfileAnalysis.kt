package pdb.app.repo.analysis

/** An analysis as a profile page lists it. */
typealias ProfileAnalysis = AnalysisDetailData
