package interfaces;

/**
 * Interface IExecutable represents contracts functionality
 */
public interface IExeceutable<Result, Input> {
	
	/**
	 * Execute method
	 * @param information
	 * @return
	 */
	public Result Execute(Input information);
}
