package unnamed

/** How [PerformanceSettings] are applied: by the device's performance, or always. */
enum class PerformanceMode {
    RESPECT_PERFORMANCE,
    ALWAYS,
}
