package cn.cyvilia.circle.task;

/**
 * Placeholder task type; CircleFragment only declares a field of it.
 */
public class CircleTask {
}
