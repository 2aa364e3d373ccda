package app.settings

/**
 * The timer's state. The ordinal is what is stored under timer_state, so the order is fixed:
 * 0 Stopped, 1 Running, 2 Paused.
 */
enum class TimerState {
    Stopped,
    Running,
    Paused
}
