package lib.common.base.task;

/**
 * The params type of BaseTask; tasks read their arguments through putParam and getObject instead.
 */
public class TaskParam {
}
